// Plain stand-in for the umeng SDK class com.umeng.update.UpdateResponse (no registry serves the
// SDK). Opaque: callers only pass it on.
package com.umeng.update;

public class UpdateResponse {
}
