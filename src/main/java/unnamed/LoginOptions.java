/*
 * Carries a single enabled flag; build() sets it to true and returns the builder itself, so
 * callers take the result from its options field.
 */
package unnamed;

/**
 * 自定义登录选项，使用 Builder 模式构建。
 */
public final class LoginOptions {

    // ========================================================================
    //  公共字段
    // ========================================================================
    public boolean enabled;

    /**
     * 登录选项构建器。
     */
    public static final class LoginOptionsBuilder {
        public LoginOptions options;

        public LoginOptionsBuilder() {
            this.options = new LoginOptions();
        }

        public final LoginOptionsBuilder build() {
            options.enabled = true;
            return this;
        }

    }
}
