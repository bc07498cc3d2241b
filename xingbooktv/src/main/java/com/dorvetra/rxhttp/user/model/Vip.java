package com.dorvetra.rxhttp.user.model;

/**
 * A VIP plan from getVipList. price is in fen; day is a count of days, and above 9999 means
 * lifetime.
 */
public class Vip {
    private String id;
    private int price;
    private String tag;
    private String day;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /** Equal plans: UserActivity keeps its cards (and the focus on them) when getVipList answers the same list. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Vip)) return false;
        Vip v = (Vip) o;
        return price == v.price && java.util.Objects.equals(id, v.id) && java.util.Objects.equals(tag, v.tag)
                && java.util.Objects.equals(day, v.day);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, price, tag, day);
    }
}
