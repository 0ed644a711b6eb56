package com.raltanix.cameramen;

/**
 * Which text a PDF prints beside each picture: the assignments (PlaybookDetailer) or the
 * alignments (FormationDetailer). toString returns the label shown in the PDF settings.
 */
public enum DetailStyle {
	/**
	 * The label text is what users see in the PDF settings, not the constant name, so renaming a
	 * constant leaves it unchanged.
	 */
	PLAYBOOK("Assignment Information"),
	FORMATION("Alignment Information");

	private final String simpleName;

	private DetailStyle(String simpleName) {
		this.simpleName = simpleName;
	}

	@Override
	public String toString() {
		return simpleName;
	}
}
