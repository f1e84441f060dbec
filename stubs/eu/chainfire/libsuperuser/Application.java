/*
 * Stand-in for eu.chainfire.libsuperuser.Application (library eu.chainfire:libsuperuser, which no
 * package registry serves). Written from its one caller in this tree: TordaTroApplication extends
 * it and uses only the inherited android.app.Application members (onCreate, getApplicationContext);
 * ACRA.init(this) needs it to be an android.app.Application. It therefore adds nothing.
 */
package eu.chainfire.libsuperuser;

public class Application extends android.app.Application {
}
