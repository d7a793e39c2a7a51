package app.serialization;

import kotlinx.serialization.descriptors.SerialKind;

/**
 * A descriptor of some (additional) properties of a type.
 */
public interface Descriptor {
    
    String getTag();
    
    boolean isNullable();
    
    int getSize();
    
    String getLabel(int index);
    
    Descriptor getChild(int index);
    
    boolean isValid(int index);
    
    boolean isInline();
    
    /**
     * Returns a Kind, the common base of the kind classes in this package.
     */
    SerialKind getParent();
}
