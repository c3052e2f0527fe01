package com.mivorio.dev623844.app645645;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {

    @Override
    public void a(GlideBuilder builder) {
        // ARGB_8888 uses 4 bytes per pixel: 1080x1920 decodes to about 8.3 MB.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
