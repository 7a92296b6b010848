/*
 * Ref passes a receiver, String.class, the name "length", the signature "getLength()I" and flags
 * to l's constructor, and fills the remaining abstract methods with fixed answers. The first test
 * expects two Refs that differ only in flags to be equal with equal hashes, a different receiver
 * to make them unequal, and a fixed toString text. The second test expects m's toString to print
 * its field g, giving "null" before g is set.
 */
package g.p.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.List;
import java.util.Map;

import kotlin.reflect.KCallable;
import kotlin.reflect.KProperty;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeParameter;
import kotlin.reflect.KVisibility;

import org.junit.Test;

public class PropertyReferenceTest {
    /** A property reference as a compiled caller would subclass it. */
    static class Ref extends l {
        Ref(Object receiver, int flags) {
            super(receiver, String.class, "length", "getLength()I", flags);
        }
        /**
         * Returning itself means any lookup through c() resolves to this Ref.
         */
        @Override protected KCallable c() { return this; }
        @Override public String getName() { return g(); }
        @Override public List getParameters() { return null; }
        @Override public KType getReturnType() { return null; }
        @Override public List getAnnotations() { return null; }
        @Override public Object call(Object... args) { return null; }
        @Override public Object callBy(Map args) { return null; }
        @Override public List<KTypeParameter> getTypeParameters() { return null; }
        @Override public KVisibility getVisibility() { return null; }
        @Override public boolean isFinal() { return true; }
        @Override public boolean isOpen() { return false; }
        @Override public boolean isAbstract() { return false; }
        @Override public boolean isSuspend() { return false; }
        @Override public boolean isLateinit() { return false; }
        @Override public boolean isConst() { return false; }
        @Override public KProperty.Getter getGetter() { return null; }
    }

    @Test
    public void referencesToOneBoundPropertyAreEqual() {
        Ref first = new Ref("abc", 0);
        // Only the flags differ from first (0 vs 2), so the equality below shows the flags take no
        // part in it.
        Ref same = new Ref("abc", 2);

        assertEquals(first, same);
        assertEquals(first.hashCode(), same.hashCode());
        // Same property with another receiver: must not be equal.
        assertNotEquals(first, new Ref("xyz", 0));
        assertEquals("property length (Kotlin reflection is not available)", same.toString());
    }

    @Test
    public void holderPrintsItsValue() {
        m<Integer> holder = new m<>();
        assertEquals("null", holder.toString());
        holder.g = 7;
        assertEquals("7", holder.toString());
    }
}
