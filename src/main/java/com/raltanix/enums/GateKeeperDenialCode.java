/*
 * Lists the reasons a request can be refused at the gate, each paired with a full sentence and a
 * short label. toString returns the short label, so logs and string concatenation show that label,
 * while getDefinition supplies the longer explanation.
 */
package com.raltanix.enums;

public enum GateKeeperDenialCode
{
    ACCOUNT_DNE("The account used does not exist", "Account Does Not Exist"),
    ACCOUNT_DEACTIVATED("The connection came from and account that has been deactivated", "Deactivated account"),
    UNKNOWN_EMIAL("The request was missing an email", "Unknown Email"),
    IP_SPOOFING("IP spoofing was detected","IP Spoofing"),
    OUT_OF_RANGE("The connection came from a source outside of a geographic range.", "Out of Range"),
    UNTRESTED_USER_AGENT("The request used an untrusted user-agent", "Untrusted User-Agent"),
    UNKNOWN_USER_AGENT("The request was missing a user-agent", "Unknown User-Agent"),
    UNTRUSTED_IP("The connection came from a an untrusted IP address", "Untrusted IP"),
    UNKNOWN_LAT("The connection came from a source with an unknown latitude", "Unknown latitude"),
    UNKNOWN_LON("The connection came from a source with an unknown longitude", "Unknown longitude"),
    UNKNOWN_IP("The connection came from a source with an unknown IP address", "Unknown IP address"),
    UNKOWN_COUNTRY("The connection came from a source with an unknown country", "Unknown country"),
    TOR("The connection came from a tor end node", "Tor Access"),
    INTERNAL_ERROR("Internal Error", "Internal Error"),
    /**
     * Both texts are identical here, so the label and the definition read the same.
     */
    GENERIC("ACCESS DENIED", "ACCESS DENIED");
    
    private final String DEFINITION;
    private final String HUMAN_NAME;
    
    GateKeeperDenialCode(String definition,String humanName)
    {
        DEFINITION = definition;
        HUMAN_NAME = humanName;
    }
    /**
     * Returns the short label, not the constant name, so valueOf(code.toString()) will not find
     * the constant; use name() for a round trip.
     */
    @Override
    public String toString()
    {
        return HUMAN_NAME;
    }
    public String getDefinition()
    {
        return DEFINITION;
    }
}
