package com.pribevan.web.bean;

/**
 * One event a web page subscribed to: its name (for example "sub_share") and the key the page
 * wants back when the event happens. Two events are equal when their names are.
 */
public class Zjrb_cp_subscribe_event {
    public String name;
    public String key;

    public Zjrb_cp_subscribe_event() {
    }

    public Zjrb_cp_subscribe_event(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Zjrb_cp_subscribe_event)) return false;
        String other = ((Zjrb_cp_subscribe_event) o).name;
        return name == null ? other == null : name.equals(other);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
