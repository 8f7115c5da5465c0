package sdk.main;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

public interface RegionDecoderFactory {
    RegionDecoder newDecoder(InputStream is) throws IOException;

    RegionDecoderFactory DEFAULT = new RegionDecoderFactory() {
        @Override
        public RegionDecoder newDecoder(InputStream is) throws IOException {
            return new RegionImageDecoder(BitmapRegionDecoder.newInstance(is, false));
        }
    };
}
