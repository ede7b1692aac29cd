package app.widget;

import savedstate.ParcelableCreatorFactory;

/** Compile stand-in: the same merged creator as ParcelableCreatorFactory, under the name ResultReceiver uses. */
public class ReceiverCreator extends ParcelableCreatorFactory {
    public ReceiverCreator(int kind) {
        super(kind);
    }
}
