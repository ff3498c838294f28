/*
 * Mutable holder for a fixed key plus an enabled flag and a tag. Setters return this so calls
 * chain, and build hands back the same instance rather than a copy.
 */
package app.core2;

/**
 * 请求配置类
 * 使用构建者模式配置请求参数
 */
public final class RequestConfig {
    /**
     * Set only by the constructor; enabled starts false and tag null until set.
     */
    public final String key;
    public boolean enabled;
    public String tag;

    public RequestConfig(String key) {
        this.key = key;
    }

    /**
     * 获取配置键
     */
    public String getKey() {
        return key;
    }

    /**
     * 检查是否启用
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置标签
     */
    public RequestConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 获取标签
     */
    public String getTag() {
        return tag;
    }

    /**
     * 设置是否启用
     */
    public RequestConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * 构建配置
     */
    public RequestConfig build() {
        return this;
    }
}
