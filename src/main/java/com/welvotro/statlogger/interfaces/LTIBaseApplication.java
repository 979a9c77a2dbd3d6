/*
 * Lets an application expose the controller that configures statistics logging.
 */
package com.welvotro.statlogger.interfaces;

public abstract interface LTIBaseApplication {
    LTIStatController getStatController();
}
