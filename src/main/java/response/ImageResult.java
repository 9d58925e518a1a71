package response;

/** Reply data of an image upload. */
public class ImageResult {
    public String url;
}
