package nl.littlerobots.cupboard.tools.gson;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.FieldConverter;
import nl.qbusict.cupboard.convert.FieldConverterFactory;

public class GsonListFieldConverterFactory implements FieldConverterFactory {

    private final Gson mGson;

    /**
     * Creates a FieldConverterFactory, using a Gson instance to convert to/from JSON
     *
     * @param gson A Gson instance
     */
    public GsonListFieldConverterFactory(Gson gson) {
        mGson = gson;
    }

    /** Create a field converter for a List field
     * @param cupboard
     * @param type The type of the field
     * @return A field converter if {@code type} is an instance of List or null otherwise
     */
    @Override
    public FieldConverter<?> create(Cupboard cupboard, final Type type) {
        // Matches raw List, and parameterized types whose raw class is List or a supertype of it.
        // So List<T> and Collection<T> match, but ArrayList<T> does not.
        if (type == List.class || (type instanceof ParameterizedType && ((Class <?>)((ParameterizedType)type).getRawType()).isAssignableFrom(List.class))) {
            return new FieldConverter<List<?>>() {
                @Override
                public List<?> fromCursorValue(Cursor cursor, int columnIndex) {
                    final String json = cursor.getString(columnIndex);
                    // Passing the field's full type keeps the element type, so a List<Foo> comes
                    // back with Foo elements. A NULL column gives a null string and a null list.
                    return mGson.fromJson(json, type);
                }

                @Override
                public void toContentValue(List<?> value, String key, ContentValues values) {
                    values.put(key, mGson.toJson(value));
                }

                @Override
                public EntityConverter.ColumnType getColumnType() {
                    // Lists are stored as JSON text.
                    return EntityConverter.ColumnType.TEXT;
                }
            };
        }
        return null;
    }
}
