// Stand-in for the image loader of an unpublished fork of Picasso (package com.d.widget) that the
// photo album uses: a loader built for one target size (com.imaging.widget.ImageSize) that decodes
// files no larger than that size. It hands the loading on to the served Picasso 2.5.2.
package com.d.widget;

import android.content.Context;
import android.widget.ImageView;

import com.imaging.widget.ImageSize;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ImageLoader {

    private final Picasso picasso;
    private final ImageSize imageSize;

    ImageLoader(Picasso picasso, ImageSize imageSize) {
        this.picasso = picasso;
        this.imageSize = imageSize;
    }

    public Request load(File file) {
        return new Request(file);
    }

    public void shutdown() {
        picasso.shutdown();
    }

    /** One load: the file, decoded to fit the loader's size. */
    public class Request {
        private final File file;

        Request(File file) {
            this.file = file;
        }

        public void into(ImageView view) {
            com.squareup.picasso.RequestCreator creator = picasso.load(file);
            if (imageSize != null && imageSize.width > 0 && imageSize.height > 0) {
                creator.resize(imageSize.width, imageSize.height).centerInside().onlyScaleDown();
            }
            creator.into(view);
        }
    }

    public static class Builder {
        private final Context context;
        private ImageSize imageSize;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setImageSize(ImageSize imageSize) {
            this.imageSize = imageSize;
            return this;
        }

        public ImageLoader build() {
            return new ImageLoader(new Picasso.Builder(context).build(), imageSize);
        }
    }
}
