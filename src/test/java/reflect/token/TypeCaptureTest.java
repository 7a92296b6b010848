/*
 * An anonymous subclass records List<String> in its generic superclass; the test checks the raw
 * type, the printed form, and that ofType on the captured Type gives an equal token.
 */
package reflect.token;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class TypeCaptureTest {
    @Test
    public void capturesTheTypeArgumentOfAnAnonymousSubclass() {
        TypeCapture<List<String>> captured = new TypeCapture<List<String>>() {};

        assertEquals(List.class, captured.getRawType());
        assertEquals("java.util.List<java.lang.String>", captured.toString());
        assertEquals(captured, TypeCapture.ofType(captured.getType()));
    }
}
