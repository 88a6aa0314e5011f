// Stand-in for NeoForge's ModConfigSpec: a built set of config values.
package net.neoforged.neoforge.common;

public class ModConfigSpec {

    public static class Builder {
        public Builder comment(String comment) {
            return this;
        }

        /**
         * Path, default and range are dropped here; NeoForge keeps them and checks values against
         * the range.
         */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue();
        }

        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }

    public static class IntValue {
    }
}
