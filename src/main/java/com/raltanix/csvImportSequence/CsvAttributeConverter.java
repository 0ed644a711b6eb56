/*
 * Converts one CSV column's raw text into a typed value for one spreadsheet attribute. Subclasses
 * supply the per-string conversion and the fallback used when that conversion gives null. Each
 * row's value is trimmed and lowercased, looked up in a per-converter map whose default-value hook
 * runs the conversion, and stored under the attribute's spreadsheet counterpart.
 */
package com.raltanix.csvImportSequence;

import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public abstract class CsvAttributeConverter<F extends CsvFileAttribute, S extends CsvSpreadSheetAttribute>
		implements CvsAttribueConverter<F, S> {
	
	/**
	 * Keyed by normalized raw text. When convert(String) returns null, the hook returns
	 * getNullConversionDefault() instead.
	 */
	private Map<String, Object> cache = new HashMap2<String, Object>() {
		public Object defaultValueCreator(Object key){
			Object convertedValue = convert((String)key);
			if (Utils.isNull(convertedValue)) {
				return getNullConversionDefault();
			} else {
				return convertedValue;
			}
		}
	};
	private F attribute;
	private CsvImportConfig<F> config;
	
	public CsvAttributeConverter(CsvImportConfig<F> config, F attribute) {
		this.attribute = attribute;
		this.config= config;
	}
	
	@Override
	public void setAttribute(F attr) {
		this.attribute = attr;
	}

	@Override
	public void convert(Map<F, String> rawRowData, Map<S, Object> conversionMap) {
		// Normalizing first means " Yes" and "YES" both become the key "yes" and share one lookup.
		String rawValue = rawRowData.get(attribute).toLowerCase().trim();
		Object convertedValue = cache.get(rawValue);
		((Map) conversionMap).put(attribute.toSpreadSheetAttridute(config), convertedValue);	
	}
	
	public F getAttribute() {
		return attribute;
	}
	
	@Override
	public String toString() {
		String classname = getClass().getSimpleName();
		String attributeName = "Attribute: " + attribute;
		return classname + " " + attributeName;
	}
	
	@Override
	public boolean equals(Object o) {
		// Reflection compares every non-transient field, including cache and config.
		// CsvConversionThread keeps converters in a HashSet, which relies on this equality.
		return EqualsBuilder.reflectionEquals(this, o, false);
	}
	
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this, false);
	}
	
	public abstract Object convert(String rawValue);
	public abstract Object getNullConversionDefault();

}
