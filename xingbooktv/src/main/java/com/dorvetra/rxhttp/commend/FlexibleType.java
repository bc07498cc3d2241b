/*
 * Groups codes into nested holder classes: int adapter item types and string values for resource
 * kinds, link targets and page component kinds. The string constants are case-sensitive, so each
 * must match the exact spelling of the value it is compared with. ResourceType values are upper
 * case, LinkType values lower case and ComponentType values PascalCase.
 */
package com.dorvetra.rxhttp.commend;

public class FlexibleType {
   /**
    * The item types are consecutive ints from zero, so a new type added after ITEM_TYPE_NULL would
    * take 3.
    */
   public static class AdapterType {
        public static final int ITEM_TYPE_BOOK = 0;
        public static final int ITEM_TYPE_ALBUM = 1;
        public static final int ITEM_TYPE_NULL = 2;
    }

    /**
     * 资源类型
     */

    public static class ResourceType {
        /**
         * Its value is "BOOK"; the value, not the constant name, is what has to match.
         */
        public static final String TYPE_DORVETRA = "BOOK";
        public static final String TYPE_AUDIO = "AUDIO";
        public static final String TYPE_VIDEO = "VIDEO";
        /**
         * "P_CLASS" here and "p_class" in LinkType differ only in case, so they are not
         * interchangeable.
         */
        public static final String TYPE_PARENTCLASS = "P_CLASS";
    }

    public static class LinkType {
        public static final String LT_LINK ="link";
        public static final String LT_SERIES ="series";
        public static final String LT_RESOURCE ="resource";
        public static final String LT_BOOK ="book";
        public static final String LT_VIDEO ="video";
        public static final String LT_IDS ="ids";
        public static final String LT_PCLASS ="p_class";
        public static final String LT_INTERFACE ="interface";
        public static final String LT_PAGE="page";
    }

    public static class ComponentType {
        /**
         * For example, CT_SERIERFOUR holds "SeriesFour", so compared data must use that spelling,
         * not the constant's name.
         */
        public static final String CT_LIST="List";
        public static final String CT_BANNER="Banner";
        public static final String CT_STORYFOUR ="StoryFour";

        public static final String  CT_STORYTWO = "StoryTwo";
        public static final String  CT_SERIERFOUR = "SeriesFour";
        public static final String  CT_RESOURCESIX= "ResourceSix";
        public static final String  CT_RESOURCESERIES= "ResourceSeries";
        public static final String  CT_SPECIALTOPIC= "SpecialTopic";
        public static final String  CT_SERIESRESOURCE= "SeriesResource";
        public static final String CT_PARTITION = "Partition";
        public static final String CT_SERIESBATCHIMPORT = "SeriesBatchImport";
    }
}
