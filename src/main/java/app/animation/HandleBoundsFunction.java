/*
 * Callback whose kind selects one of three behaviours against an InsertStatement owner. Kind 0
 * builds a rectangle in root space around both selection handles and the tops of their lines, then
 * re-expresses it relative to the given coordinates. Kind 1 returns a DisposableCallback for the
 * owner. Any other kind asks the owner to refresh. Kind 0 re-reads the owner's state before each
 * coordinate lookup and returns Cache.zero or null when layout is unavailable.
 */
package app.animation;

import app.background.tasks.FieldLayoutState;
import app.background.tasks.PlayerState;
import callbacks.EffectScope;
import disposal.DisposableCallback;
import geometry.Cache;
import geometry.PackedPoint;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import layout.CoordinatesUtils;
import layout.NodeCoordinates;
import shapes.ListUtils;
import textinput.OffsetTranslation;

public final class HandleBoundsFunction implements Function1 {
    public final InsertStatement owner;
    public final int kind;

    public HandleBoundsFunction(InsertStatement insertStatement, int kind) {
        this.kind = kind;
        this.owner = insertStatement;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        InsertStatement insertStatement = this.owner;
        switch (kind) {
            case 0: {
                // bounds around both selection handles, mapped into the given coordinates
                NodeCoordinates lastCoordinates = (NodeCoordinates) obj;
                PlayerState manager = insertStatement.state;
                Cache rectNull = Cache.zero;
                Cache handleBounds;
                // A missing or disposed state gives the zero rectangle, but the last step below
                // still decides between that rectangle and null.
                if (manager != null) {
                    if (manager.disposed) {
                        manager = null;
                    }
                    if (manager != null) {
                        OffsetTranslation source = insertStatement.offsetMapping;
                        // The selection packs its start in the high 32 bits and its end in the low
                        // 32 bits; both are mapped through offsetMapping before the cursor
                        // rectangles are looked up.
                        long packed = insertStatement.currentValue().selection;
                        int constrainedStart = source.map((int) (packed >> 32));
                        int constrainedEnd = insertStatement.offsetMapping.map((int) (insertStatement.currentValue().selection & 0xffffffffL));
                        PlayerState startState = insertStatement.state;
                        long handleLocation2 = 0L;
                        NodeCoordinates startCoordinates;
                        long handleLocation1;
                        if (startState != null && (startCoordinates = startState.coordinates()) != null) {
                            // Each handle position is mapped to root space; without coordinates
                            // the packed location stays 0L, which unpacks as the point (0, 0).
                            handleLocation1 = startCoordinates.mapToRoot(insertStatement.handlePosition(true));
                        } else {
                            handleLocation1 = 0L;
                        }
                        PlayerState endState = insertStatement.state;
                        if (endState != null) {
                            NodeCoordinates endCoordinates = endState.coordinates();
                            if (endCoordinates != null) {
                                handleLocation2 = endCoordinates.mapToRoot(insertStatement.handlePosition(false));
                            }
                        }
                        PlayerState startTopState = insertStatement.state;
                        float endTop = 0.0f;
                        NodeCoordinates startTopCoordinates;
                        float startTop;
                        if (startTopState != null && (startTopCoordinates = startTopState.coordinates()) != null) {
                            FieldLayoutState layoutState = manager.layoutState();
                            float lineTop = layoutState != null ? layoutState.layout.cursorRect(constrainedStart).top : 0.0f;
                            // The line top is packed as the low (y) half with a zero x in the high
                            // half, mapped to root, and only the low 32 bits are kept as the
                            // mapped y.
                            int zeroBits = Float.floatToRawIntBits(0.0f);
                            startTop = Float.intBitsToFloat((int) (startTopCoordinates.mapToRoot(Float.floatToRawIntBits(lineTop)
                                    & 0xffffffffL | (long) zeroBits << 32) & 0xffffffffL));
                        } else {
                            startTop = 0.0f;
                        }
                        PlayerState endTopState = insertStatement.state;
                        if (endTopState != null) {
                            NodeCoordinates endTopCoordinates = endTopState.coordinates();
                            if (endTopCoordinates != null) {
                                FieldLayoutState layoutState = manager.layoutState();
                                float lineTop = layoutState != null ? layoutState.layout.cursorRect(constrainedEnd).top : 0.0f;
                                endTop = Float.intBitsToFloat((int) (endTopCoordinates.mapToRoot((long) Float.floatToRawIntBits(0.0f) << 32
                                        | Float.floatToRawIntBits(lineTop) & 0xffffffffL) & 0xffffffffL));
                            }
                        }
                        int startX = (int) (handleLocation1 >> 32);
                        int endX = (int) (handleLocation2 >> 32);
                        // Left and right span the two handles' x values taken from the high bits;
                        // the top is the smaller of the two mapped line tops.
                        float left = Math.min(Float.intBitsToFloat(startX), Float.intBitsToFloat(endX));
                        float right = Math.max(Float.intBitsToFloat(startX), Float.intBitsToFloat(endX));
                        float top = Math.min(startTop, endTop);
                        float lowest = Math.max(Float.intBitsToFloat((int) (handleLocation1 & 0xffffffffL)),
                                Float.intBitsToFloat((int) (handleLocation2 & 0xffffffffL)));
                        // The bottom reaches 25 density-scaled units below the lower handle point;
                        // for example, density 2 and a handle y of 100 give 150.
                        float bottom = manager.delegate.density.value() * 25 + lowest;
                        handleBounds = new Cache(left, top, right, bottom);
                    } else {
                        handleBounds = rectNull;
                    }
                } else {
                    handleBounds = rectNull;
                }
                PlayerState currentState = insertStatement.state;
                if (currentState != null) {
                    NodeCoordinates coordinates = currentState.coordinates();
                    if (coordinates != null) {
                        // Offsets are converted only when both coordinates are attached, otherwise
                        // the zero rectangle is returned; null results only when the owner's state
                        // or its coordinates are missing.
                        if (coordinates.isAttached() && lastCoordinates.isAttached()) {
                            long topLeft = handleBounds.topLeft();
                            rectNull = ListUtils.rectOf(lastCoordinates.relativePosition(CoordinatesUtils.resolve(coordinates), topLeft), handleBounds.size());
                        }
                        return rectNull;
                    }
                }
                return null;
            }
            case 1: {
                EffectScope scope = (EffectScope) obj;
                return new DisposableCallback(insertStatement, 8);
            }
            default: {
                PackedPoint offset = (PackedPoint) obj;
                insertStatement.refresh();
                return Unit.INSTANCE;
            }
        }
    }
}
