package unnamed;

import android.util.Log;

import java.util.Map;

/**
 * Handles the messages of flutter/accessibility for MultiRoleHolder kind 2: a map whose "type"
 * names the event and whose "data" carries it. Announcements and tooltips are logged; tap,
 * long press and focus on a node ("nodeId") are dispatched to the engine as semantics actions.
 * Every message is answered with null.
 */
public final class AccessibilityMessageHandler implements MessageHandler {
    public final MultiRoleHolder channel;

    public AccessibilityMessageHandler(MultiRoleHolder channel) {
        this.channel = channel;
    }

    @Override
    public void onMessage(Object message, MessageReply reply) {
        Map<?, ?> map = message instanceof Map ? (Map<?, ?>) message : null;
        Object type = map == null ? null : map.get("type");
        Object data = map == null ? null : map.get("data");
        Object nodeId = map == null ? null : map.get("nodeId");
        if ("announce".equals(type) || "tooltip".equals(type)) {
            Object text = data instanceof Map ? ((Map<?, ?>) data).get("message") : null;
            Log.i("AccessibilityChannel", type + ": " + text);
        } else if (nodeId instanceof Number && ("tap".equals(type) || "longPress".equals(type) || "focus".equals(type))) {
            SemanticsAction action = "tap".equals(type) ? SemanticsAction.TAP
                    : "longPress".equals(type) ? SemanticsAction.LONG_PRESS : SemanticsAction.DID_GAIN_ACCESSIBILITY_FOCUS;
            channel.dispatchSemanticsAction(((Number) nodeId).intValue(), action);
        } else {
            Log.w("AccessibilityChannel", "Unhandled accessibility message: " + message);
        }
        reply.reply(null);
    }
}
