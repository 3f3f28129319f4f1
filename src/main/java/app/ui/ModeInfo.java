/*
 * Serializable record for one mode: an id, an image resource id, a name, a description and an
 * optional ModeSettings attached afterward through setSettings. Only the name and settings change
 * after construction; the no-argument constructor leaves every field at its default.
 */
package app.ui;

import java.io.Serializable;

public class ModeInfo implements Serializable {
    private int id;
    private int imageResId;
    private String name;
    private String description;
    /**
     * Serialization of this record also writes this object, which is why ModeSettings implements
     * Serializable too.
     */
    private ModeSettings settings;

    public ModeInfo() {}

    public ModeInfo(int id, int imageResId, String name, String description) {
        this.id = id;
        this.imageResId = imageResId;
        this.name = name;
        this.description = description;
    }

    public ModeSettings getSettings() {
        return settings;
    }

    public int getId() {
        return id;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public void setSettings(ModeSettings settings) {
        this.settings = settings;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ModeInfo [id=");
        sb.append(id);
        sb.append(", imageResId=");
        sb.append(imageResId);
        sb.append(", modeName=");
        sb.append(name);
        sb.append(", modeDescription=");
        sb.append(description);
        sb.append(", isChecked=");
        // The isChecked entry has no backing field and always prints false.
        sb.append(false);
        sb.append(", content=");
        sb.append(settings);
        sb.append("]");
        return sb.toString();
    }
}
