package net.lorvoro.biu.ui;

/**
 * Keeps a reference to the SearchFragment it was created for.
 */
public final class OwnerHolder {
    public final SearchFragment owner;

    public OwnerHolder(SearchFragment owner) {
        this.owner = owner;
    }
}
