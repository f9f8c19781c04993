package cn.mivaro.webbase.models;

/**
 * Plain data holder for one contact: name, phone and first letter.
 */
public class MyConstacts {
    public String name;
    public String phone;
    public String firstLetter;

}
