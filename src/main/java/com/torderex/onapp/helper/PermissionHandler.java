package com.torderex.onapp.helper;

/** Placeholder for runtime permission handling; only referenced as a field type. */
public class PermissionHandler {
}
