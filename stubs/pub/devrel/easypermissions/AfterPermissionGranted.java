/*
 * Stand-in for EasyPermissions (pub.devrel.easypermissions): its only served version is built on
 * AndroidX and lacks the calls this app makes. Written from those calls.
 */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method without arguments that runs again once every permission asked for with this
 * request code is granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
