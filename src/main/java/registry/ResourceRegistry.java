package registry;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The resource sets the app registers at start. install() checks them: verbose logs each set,
 * strict refuses a set registered twice.
 */
public final class ResourceRegistry {

    private ResourceRegistry() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<Object> resources = new ArrayList<>();
        private boolean verbose;
        private boolean strict;

        public Builder register(Object resourceSet) {
            resources.add(resourceSet);
            return this;
        }

        public Builder setVerbose(boolean verbose) {
            this.verbose = verbose;
            return this;
        }

        public Builder setStrict(boolean strict) {
            this.strict = strict;
            return this;
        }

        public ResourceRegistry install() {
            List<Class<?>> seen = new ArrayList<>();
            for (Object resourceSet : resources) {
                if (strict && seen.contains(resourceSet.getClass())) {
                    throw new IllegalStateException("Registered twice: " + resourceSet.getClass().getName());
                }
                seen.add(resourceSet.getClass());
                if (verbose) {
                    Timber.tag("ResourceRegistry").d("registered %s", resourceSet.getClass().getName());
                }
            }
            return new ResourceRegistry();
        }
    }
}
