/*
 * Builder-style entry point. builder() returns a fresh Builder whose register, setVerbose and
 * setStrict each return that same builder, so calls chain, and install() ends the chain with a new
 * registry instance.
 */
package registry;

/**
 * The resource sets the app registers at start.
 */
public final class ResourceRegistry {

    private ResourceRegistry() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        public Builder register(Object resourceSet) {
            return this;
        }

        public Builder setVerbose(boolean verbose) {
            return this;
        }

        public Builder setStrict(boolean strict) {
            return this;
        }

        public ResourceRegistry install() {
            return new ResourceRegistry();
        }
    }
}
