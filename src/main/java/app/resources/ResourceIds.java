/*
 * Lists two attribute resource ids, with dash at index 0 and arg at index 1.
 */
package app.resources;

public abstract class ResourceIds {
    
    public static final int[] resourceIds = {
            R.attr.dash,
            R.attr.arg
    };
}
