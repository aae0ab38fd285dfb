/*
 * Enum with three avatar source constants and no other behavior.
 */
package com.briradex.engine.orm;

public enum AvatarType {
    GENERIC,
    FACEBOOK,
    UPLOAD

}
