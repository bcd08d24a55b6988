/*
 * Serializable holder for an image resource id, a title and an id.
 */
package com.talranix.financebar.homepage;

import java.io.Serializable;

public class ItemModel implements Serializable {
    public int imgRes;
    public String title;
    public long id;
}
