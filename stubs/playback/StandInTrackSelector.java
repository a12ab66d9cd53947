/*
 * Stand-in for ExoPlayer's DefaultTrackSelector, which is not in the build (StandInPlayer stands in
 * for the player). It keeps the caption parameters the player settings screen sets: the preferred
 * text languages and role flags and the disabled renderers.
 */
package playback;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class StandInTrackSelector {
    private Parameters parameters = new Parameters.Builder().build();

    public Parameters getParameters() {
        return parameters;
    }

    public Parameters.Builder buildUponParameters() {
        return new Parameters.Builder(parameters);
    }

    public void setParameters(final Parameters parameters) {
        this.parameters = parameters;
    }

    public static final class Parameters {
        public final List<String> preferredTextLanguages;
        public final int preferredTextRoleFlags;
        private final Set<Integer> disabledRenderers;

        Parameters(final Builder builder) {
            preferredTextLanguages = builder.preferredTextLanguages;
            preferredTextRoleFlags = builder.preferredTextRoleFlags;
            disabledRenderers = Collections.unmodifiableSet(new HashSet<>(builder.disabledRenderers));
        }

        public boolean getRendererDisabled(final int rendererIndex) {
            return disabledRenderers.contains(rendererIndex);
        }

        public static final class Builder {
            private List<String> preferredTextLanguages = Collections.emptyList();
            private int preferredTextRoleFlags;
            private final Set<Integer> disabledRenderers = new HashSet<>();

            Builder() {
            }

            Builder(final Parameters parameters) {
                preferredTextLanguages = parameters.preferredTextLanguages;
                preferredTextRoleFlags = parameters.preferredTextRoleFlags;
                disabledRenderers.addAll(parameters.disabledRenderers);
            }

            public Builder setPreferredTextLanguages(final String... languages) {
                preferredTextLanguages = Collections.unmodifiableList(Arrays.asList(languages.clone()));
                return this;
            }

            public Builder setPreferredTextRoleFlags(final int roleFlags) {
                preferredTextRoleFlags = roleFlags;
                return this;
            }

            public Builder setRendererDisabled(final int rendererIndex, final boolean disabled) {
                if (disabled) {
                    disabledRenderers.add(rendererIndex);
                } else {
                    disabledRenderers.remove(rendererIndex);
                }
                return this;
            }

            public Parameters build() {
                return new Parameters(this);
            }
        }
    }
}
