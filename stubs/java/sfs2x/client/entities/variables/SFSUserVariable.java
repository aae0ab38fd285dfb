// Stand-in for the SmartFoxServer 2X Java client class
// sfs2x.client.entities.variables.SFSUserVariable, written from the app's calls (not the vendor's code).
package sfs2x.client.entities.variables;

/**
 * A user variable. The type follows the value: null 0, Boolean 1, Integer 2, Double 3, String 4;
 * any other value is refused with IllegalArgumentException.
 */
public class SFSUserVariable implements UserVariable {

    private final String name;
    private final Object value;
    private final int type;

    public SFSUserVariable(String name, Object value) {
        if (name == null) {
            throw new IllegalArgumentException("user variable name must not be null");
        }
        this.name = name;
        this.value = value;
        this.type = typeOf(value);
    }

    private static int typeOf(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Boolean) {
            return 1;
        } else if (value instanceof Integer) {
            return 2;
        } else if (value instanceof Double) {
            return 3;
        } else if (value instanceof String) {
            return 4;
        }
        throw new IllegalArgumentException("unsupported user variable type: " + value.getClass().getName());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Integer getIntValue() {
        return (Integer) value;
    }

    @Override
    public Double getDoubleValue() {
        return (Double) value;
    }

    @Override
    public String toString() {
        return "[UserVar: " + name + ", type: " + type + ", value: " + value + "]";
    }
}
