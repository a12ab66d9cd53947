package org.pritelix.kju.extractor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritelix.kju.extractor.exceptions.ContentNotAvailableException;
import org.robolectric.RobolectricTestRunner;

import db.CommentsExtractor;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PlatformExtractorTest {
    @BeforeClass
    public static void platform() throws Exception {
        StandIns.start();
    }

    @Test(expected = ContentNotAvailableException.class)
    public void unknownVideoIsNotAvailable() throws Exception {
        new CommentsExtractor(1).getComments("nope", null);
    }
}
