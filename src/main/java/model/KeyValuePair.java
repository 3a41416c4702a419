/*
 * Holds two strings, set together by the static factory of and read back through getters; there
 * are no setters.
 */
package model;

public class KeyValuePair {
    private String first;
    private String second;

    public static KeyValuePair of(String first,String second){
        KeyValuePair pair =  new KeyValuePair();
        pair.first = first;
        pair.second = second;
        return pair;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
