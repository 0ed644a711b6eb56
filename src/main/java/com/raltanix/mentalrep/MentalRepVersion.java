/*
 * Holds a program version as a name plus major, minor and build numbers, and persists itself
 * through the version table DAO.
 */
package com.raltanix.mentalrep;

import com.raltanix.mySQLManagment.SQLDataRow;

public class MentalRepVersion implements SQLDataRow<Boolean> {

    final String name;
    final int major;
    final int minor;
    final int build;

    public MentalRepVersion(String name, int major, int minor, int build) {
        this.name = name;
        this.major = major;
        this.minor = minor;
        this.build = build;
    }

    /**
     * Parses a dotted string such as "2.5.13" into major 2, minor 5 and build 13, keeping the
     * whole string as the name. Fewer than three parts, or a non-numeric part, throws; parts after
     * the third are ignored.
     */
    public MentalRepVersion(String version) {
        this.name = version;
        String[] tokens = this.name.split("\\.");
        this.major = Integer.parseInt(tokens[0]);
        this.minor = Integer.parseInt(tokens[1]);
        this.build = Integer.parseInt(tokens[2]);
    }

    public String getName() {
        return name;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getBuild() {
        return build;
    }

    @Override
    public boolean update() {
        return MentalRep.getVersionTableDAO().update(this);
    }

    @Override
    public Boolean insert() {
        return MentalRep.getVersionTableDAO().insert(this);
    }

    @Override
    public boolean remove() {
        return MentalRep.getVersionTableDAO().delete(this);
    }

    @Override
    public String toString() {
        return this.getName();
    }
}
