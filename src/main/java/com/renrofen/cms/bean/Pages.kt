package com.renrofen.cms.bean

/** A page block the app makes itself, e.g. Page(ccid = "center_head", pageName = "center_head"). */
fun Page(
    blockId: String? = null, blockTitle: String? = null, blockImg: String? = null, layoutCode: String? = null,
    backgroundImage: String? = null, hasRecentMsg: String? = null, haveBlockTitle: String? = null,
    haveCellTitle: String? = null, partitionImgs: String? = null, sceneType: String? = null,
    blockType: String? = null, ccid: String? = null, pageName: String? = null, aiStyle: String? = null,
    isScene: String? = null, blockState: BlockState? = null, categoryId: String? = null,
    rollInterval: String? = null, programs: List<Program>? = null, groups: List<Group>? = null,
    isAI: String? = null, isSearch: String? = null, focusPosition: String? = null, pageId: String? = null,
    pageUUID: String? = null, pageTitle: String? = null, blockImgFocus: String? = null,
    moreTitle: String? = null, moreActionType: String? = null, moreActionUri: String? = null,
    contentId: String? = null, contentType: String? = null
): Page = Page.of(blockId, blockTitle, blockImg, layoutCode, backgroundImage, hasRecentMsg, haveBlockTitle,
        haveCellTitle, partitionImgs, sceneType, blockType, ccid, pageName, aiStyle, isScene, blockState, categoryId,
        rollInterval, programs, groups, isAI, isSearch, focusPosition, pageId, pageUUID, pageTitle, blockImgFocus,
        moreTitle, moreActionType, moreActionUri, contentId, contentType)
