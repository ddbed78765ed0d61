package app.settings;

/**
 * 用于添加单个设置分组的接口，例如：预测；自动纠错
 */
public interface SettingSection {
    /**
     * 添加设置段落
     *
     * @param sectionInfo 段落信息
     */
    void addSection(final SectionInfo sectionInfo);
}
