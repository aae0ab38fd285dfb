// Stand-in for the SmartFoxServer 2X Java client interface
// sfs2x.client.entities.variables.UserVariable, written from the app's calls (not the vendor's code).
package sfs2x.client.entities.variables;

/**
 * A named, typed value kept on a user. {@link #getType()} codes: 0 null, 1 boolean, 2 int,
 * 3 double, 4 string.
 */
public interface UserVariable {

    String getName();

    int getType();

    Object getValue();

    /** The value as an Integer; throws ClassCastException when the variable is not an int. */
    Integer getIntValue();

    /** The value as a Double; throws ClassCastException when the variable is not a double. */
    Double getDoubleValue();
}
