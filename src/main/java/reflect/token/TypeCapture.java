package reflect.token;

import d.b.d.w.TypeUtil;
import d.b.d.w.TypeWrapper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Wraps a generic type, taken either from a subclass's type argument or from a given Type.
 * Equality compares the canonical type.
 */
public class TypeCapture<T> {
    final int hash;
    final Type type;
    final Class<? super T> rawType;
    
    /**
     * Only for subclasses. It reads T from the generic superclass, so new
     * TypeCapture<List<String>>(){} records List<String>.
     */
    protected TypeCapture() {
        super();
        this.type = captureTypeArgument(this.getClass());
        this.rawType = (Class<? super T>) TypeUtil.getRawType(this.type);
        // The hash is computed once, which is fine because every field is final.
        this.hash = this.type.hashCode();
    }
    
    public static <T> TypeCapture<T> of(final Class<T> clazz) {
        return new TypeCapture<T>(clazz);
    }
    
    public static TypeCapture<?> ofType(final Type type) {
        return new TypeCapture<>(type);
    }
    
    static Type captureTypeArgument(final Class<?> clazz) {
        final Type superclass = clazz.getGenericSuperclass();
        // A raw subclass has a plain Class as its superclass, so there is no type argument to
        // read.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        return TypeUtil.canonicalize(((ParameterizedType)superclass).getActualTypeArguments()[0]);
    }
    
    public final Class<? super T> getRawType() {
        return this.rawType;
    }
    
    public final Type getType() {
        return this.type;
    }
    
    @Override
    public final boolean equals(final Object o) {
        return o instanceof TypeCapture && TypeUtil.typesEqual(this.type, ((TypeCapture)o).type);
    }
    
    @Override
    public final int hashCode() {
        return this.hash;
    }
    
    @Override
    public final String toString() {
        return TypeUtil.typeToString(this.type);
    }
    
    TypeCapture(final Type type) {
        super();
        this.type = TypeUtil.canonicalize(TypeWrapper.checkNotNull(type));
        this.rawType = (Class<? super T>) TypeUtil.getRawType(this.type);
        this.hash = this.type.hashCode();
    }
}
