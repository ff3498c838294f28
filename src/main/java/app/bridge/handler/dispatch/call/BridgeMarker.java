package app.bridge.handler.dispatch.call;

public interface BridgeMarker {
}
