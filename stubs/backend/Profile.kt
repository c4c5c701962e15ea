// Profile area of the server stand-in: the option lists of the profile form, saving it, own info, membership.
package backend

import com.melnenix.chuyu.model.EditUserData
import com.melnenix.chuyu.model.PerfectInfo
import com.melnenix.chuyu.model.ValueData
import com.melnenix.chuyu.model.VipStatus
import java.time.LocalDate

fun options(vararg names: String) = names.mapIndexed { i, name -> ValueData(name, "${i + 1}") }

private fun List<ValueData>.name(id: String?) = find { it.id == id }?.value

val sexes = options("男", "女", "FtM", "MtF")
val attributes = options("1", "0", "0.5", "其他")
val emotions = options("单身", "恋爱中", "已婚", "保密")
val provinces = options(
    "北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "上海", "江苏", "浙江", "安徽",
    "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州",
    "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾", "香港", "澳门"
)

val profileRoutes = mapOf<String, (Call) -> Any?>(
    "jump/perfect" to { c -> PerfectInfo(attributes, null, provinces, sexes, c.user.info(), emotions) },
    "perfect/info" to { c ->
        c.user.user.run {
            nick = c["nick_name"]?.takeIf { it.isNotBlank() } ?: fail("请输入昵称")
            avatar_url = c["avatar_url"] ?: fail("请选择头像")
            sex = sexes.name(c["sex_id"])
            c.user.birthday = c["birthday"]
            attribute = attributes.name(c["attribute_id"])
            degree = c["degree"]
            permanent = c["permanent"]?.split(",")?.mapNotNull { id -> provinces.find { it.id == id } }
            emotion = emotions.name(c["emotion_id"])
            is_information = 1
        }
        null
    },
    "user/info" to { c -> c.user.info() },
    "user/edit" to { c ->
        c.user.info().run {
            val filled = listOf(avatar_url, c.user.birthday, sex, attribute, declaration, emotion, sex_orientation, circle_age, height, weight, mon_pay, xue_li, professional, permanent, xq_label, photo)
            EditUserData(attribute, attributes, avatar_url, c.user.birthday, LocalDate.now().minusYears(18).toString(), circle_age, circleAges,
                declaration, degree, height, heights, filled.count { it != null } * 100 / filled.size, mon_pay, salaries, getNick_name(), sex, sexes,
                sex_orientation, sexOrientations, weight, weights, xue_li, xuelis, emotion, emotions)
        }
    },
    "member/info" to { c ->
        val value = c.user.growth()
        val member = c.user.member()
        VipStatus(c.user.vipExpire?.toString(), value, Vip.levels.firstOrNull { it > value } ?: Vip.levels.last(),
            LocalDate.now().plusDays(1).toString().takeIf { member > 0 || value > 0 }, member, "${Vip.growthADay[member]}点/天", "${Vip.GROWTH_LOSS}点/天").apply {
            nick = c.user.user.nick
            avatar_url = c.user.user.avatar_url
            member_status = member
            level_type = c.user.levelType()
            member_val = c.user.memberVal()
        }
    },
)
