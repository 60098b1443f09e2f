package org.lorlerix.config.enums;

/**
 * The steps of an offline Effective Usage Analysis, given on the command line in lower case.
 */
public enum EuaOfflineMode {
    VUL,
    UPL,
    RES;

    /**
     * Lower case so the values match the -euaOffline values vul, upl and res.
     */
    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
