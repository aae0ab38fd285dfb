/*
 * Plain holder for a name, facebookId and selection flag; both strings start empty.
 */
package com.briradex.engine.orm;

public class GraphUserNq {

    public String name = "";
    public String facebookId = "";
    public boolean isSelected;

    public String getName() {
        return name;
    }

    public void setName(String name_) {
        name = name_;
    }

}
