package com.zalrevio.core.base;

/**
 * An EventBus event of the web-view host; code 100: the host is up (plug-ins may prepare what
 * they need, e.g. the document reader's engine).
 */
public class CoreEvent {
    public final int code;

    public CoreEvent(int code) {
        this.code = code;
    }
}
