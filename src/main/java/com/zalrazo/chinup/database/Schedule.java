package com.zalrazo.chinup.database;

/**
 * Holder of a reason and start and end strings. Each field stays null until it is set.
 */
public class Schedule {

    String reson, start,end;

    public Schedule() {
    }

    public Schedule(String reason,String name, String end) {
        this.reson = reason;
        // The argument called name is stored in start.
        this.start = name;
        this.end = end;
    }

    /**
     * Leaves reson null.
     */
    public Schedule(String name, String end) {
        this.start = name;
        this.end = end;
    }

    public String getReson() {
        return reson;
    }

    public void setReason(String reason) {
        this.reson = reason;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String name) {
        this.start = name;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

}
