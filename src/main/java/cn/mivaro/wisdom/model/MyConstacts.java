/*
 * Holds one phone contact entry: its display name, cleaned phone number and index letter.
 */
package cn.mivaro.wisdom.model;

public class MyConstacts {
    public String name;
    public String phone;
    public String firstLetter;
}
