/*
 * Menu item that holds a value and shows that value's toString as its title, with subclasses
 * supplying action(); the constructor needs a non-null item, and setItem does not refresh the
 * title.
 */
package com.raltanix.autoComplete;

import com.raltanix.graphics.MenuItem;

public abstract class AutoTextFieldMenuItem<V> extends MenuItem implements SecondaryTitleHolder
{
    private V item;
    
    public AutoTextFieldMenuItem(V item)
    {
        super("");
        this.item = item;
        this.setTitle(item);
    }
    
    public void setTitle(V item)
    {
        super.setTitle(item.toString());
    }
    
    public V getItem()
    {
        return this.item;
    }
    
    public void setItem(V item)
    {
        this.item = item;
    }

    @Override
    public abstract void action();
}
