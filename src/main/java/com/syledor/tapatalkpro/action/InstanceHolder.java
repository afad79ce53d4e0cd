/*
 * Holds the single AvatarUploader, created when this class initializes.
 */
package com.syledor.tapatalkpro.action;

final class InstanceHolder {
    static AvatarUploader instance;
    
    static {
        InstanceHolder.instance = new AvatarUploader((byte)0);
    }
}
