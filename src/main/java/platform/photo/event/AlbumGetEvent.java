package platform.photo.event;

/**
 * An image chosen in the album, by its file path.
 */
public class AlbumGetEvent {
    public String path;

    public AlbumGetEvent(String path) {
        this.path = path;
    }
}
