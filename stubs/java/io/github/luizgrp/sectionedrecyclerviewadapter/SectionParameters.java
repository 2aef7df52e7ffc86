// Stand-in for the SectionedRecyclerViewAdapter library: the layout resources of a Section
// (item layout required, header layout optional). Plain stand-in written from the app's needs
// so that the project's code builds and runs without the real library.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public final class SectionParameters {

    private final int itemResourceId;
    private final Integer headerResourceId;

    private SectionParameters(Builder builder) {
        this.itemResourceId = builder.itemResourceId;
        this.headerResourceId = builder.headerResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getItemResourceId() {
        return itemResourceId;
    }

    /** The header layout, or null when the section has no header. */
    public Integer getHeaderResourceId() {
        return headerResourceId;
    }

    public static final class Builder {
        private boolean hasItemResourceId;
        private int itemResourceId;
        private Integer headerResourceId;

        private Builder() {
        }

        public Builder itemResourceId(int itemResourceId) {
            this.itemResourceId = itemResourceId;
            this.hasItemResourceId = true;
            return this;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        /** Throws IllegalStateException when no item layout was given. */
        public SectionParameters build() {
            if (!hasItemResourceId) {
                throw new IllegalStateException("itemResourceId is required");
            }
            return new SectionParameters(this);
        }
    }
}
