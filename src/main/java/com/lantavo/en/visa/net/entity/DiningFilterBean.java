/*
 * Holds five independent lists of TagEntity options, for areas, gates, securities, sorts and
 * terminals, in a plain class that does not extend the base response.
 */
package com.lantavo.en.visa.net.entity;

import java.util.List;

public class DiningFilterBean {
    /**
     * All five lists start null, and each setter stores the given reference without copying, so
     * callers must null-check before iterating.
     */
    private List<TagEntity> areas;
    private List<TagEntity> gates;
    private List<TagEntity> securities;
    private List<TagEntity> sorts;
    private List<TagEntity> terminals;

    public List<TagEntity> getAreas() {
        return areas;
    }

    public List<TagEntity> getGates() {
        return gates;
    }

    public List<TagEntity> getSecurities() {
        return securities;
    }

    /**
     * Sort choices come as TagEntity items like the other options, with no separate type.
     */
    public List<TagEntity> getSorts() {
        return sorts;
    }

    public List<TagEntity> getTerminals() {
        return terminals;
    }

    public void setAreas(List<TagEntity> areas) {
        this.areas = areas;
    }

    public void setGates(List<TagEntity> gates) {
        this.gates = gates;
    }

    public void setSecurities(List<TagEntity> securities) {
        this.securities = securities;
    }

    public void setSorts(List<TagEntity> sorts) {
        this.sorts = sorts;
    }

    public void setTerminals(List<TagEntity> terminals) {
        this.terminals = terminals;
    }
}
