/*
 * Holds one named choice; name has no setter, so it is filled from outside.
 */
package com.syrarel.chankelibrary.select;

/**
 * 选择项：SelectAdapter 显示其名称
 */
public class SelectItem {

    private String name;

    public String getName() {
        return name;
    }
}
