/*
 * Holds a canonical generic Type together with its raw class and a cached hash. It is built either
 * from the type argument of an anonymous subclass, through the protected constructor, or from a
 * Type or Class passed in. Equality compares the types through Gson's type helpers, so two
 * captures of the same type are equal and hash alike.
 */
package reflect.token;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeCapture<T> {
    final int hash;
    final Type type;
    final Class<? super T> rawType;
    
    /**
     * Must be called from a subclass that fills in T, for example new TypeCapture<List<String>>()
     * {}, which captures List<String>.
     */
    protected TypeCapture() {
        super();
        this.type = captureTypeArgument(this.getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }
    
    /**
     * Goes through the Type constructor, so no subclass is needed for a plain class.
     */
    public static <T> TypeCapture<T> of(final Class<T> clazz) {
        return new TypeCapture<T>(clazz);
    }
    
    public static TypeCapture<?> ofType(final Type type) {
        return new TypeCapture<>(type);
    }
    
    /**
     * Throws if the generic superclass is a plain Class, which means no type argument was given.
     * Otherwise it canonicalizes the first type argument.
     */
    static Type captureTypeArgument(final Class<?> clazz) {
        final Type superclass = clazz.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        return $Gson$Types.canonicalize(((ParameterizedType)superclass).getActualTypeArguments()[0]);
    }
    
    public final Class<? super T> getRawType() {
        return this.rawType;
    }
    
    public final Type getType() {
        return this.type;
    }
    
    @Override
    public final boolean equals(final Object o) {
        return o instanceof TypeCapture && $Gson$Types.equals(this.type, ((TypeCapture)o).type);
    }
    
    @Override
    public final int hashCode() {
        return this.hash;
    }
    
    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }
    
    /**
     * checkNotNull rejects a null type before canonicalizing; the hash is taken from the canonical
     * form.
     */
    TypeCapture(final Type type) {
        super();
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }
}
