package com.ss.berris.profile

import com.ss.berris.saas.LeanCloudObject
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.saas.ISObject

/**
 * A row of the cloud store's Users table to UserInfo and back; the VIP flag is the server's own and
 * is only read (false when absent).
 */
class UserInfoMapper {

    companion object {
        val converter = UserInfoMapper()
    }

    fun toUserInfo(o: ISObject): UserInfo? {
        val id = o.objectId
        // A row without an objectId cannot be mapped, so it gives null.
        if (id.isNullOrEmpty()) return null
        val info = UserInfo(id, o.getString("platformId"), o.getString("email"), o.getString("name"),
                o.getString("profile"), if (o.getBoolean("isVIP")) 1 else 0, if (o.getBoolean("go_review")) 1 else 0,
                o.getString("language"), o.getString("location"), o.getString("phone"))
        // An empty points value becomes "{}", an empty JSON object.
        info.points = o.getString("points").ifEmpty { "{}" }
        info.invitationCode = o.getString("invitationCode")
        info.configs = o.getString("configs")
        return info
    }

    /** The user's row, to be saved over the stored one (the values it does not hold stay). */
    fun toObject(info: UserInfo): ISObject {
        // Writes only name and profile, keyed by info.id. The VIP flag and the other fields are
        // never sent from here.
        val o = LeanCloudObject()
        o.setName("Users")
        o.setObjectId(info.id)
        o.put("name", info.nickName)
        o.put("profile", info.profilePic)
        return o
    }
}
