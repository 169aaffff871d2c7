/*
 * Plain holder for a reason, a start and an end, all strings. The two-argument constructor leaves
 * the reason null, and setReason writes the same reson field that getReson reads.
 */
package com.zalrazo.chinup.database;

public class Schedule {

    String reson, start,end;

    public Schedule() {
    }

    public Schedule(String reason,String start, String end) {
        this.reson = reason;
        this.start = start;
        this.end = end;
    }

    public Schedule(String start, String end) {
        this.start = start;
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

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

}
